/*
 * Holds one row of the urls table: a name, an address, a uniq value that DatabaseHelper uses to
 * match rows on update and delete, and an isActive flag kept as text.
 */
package com.norrelor.ltgtvbox.Utils.Database;

public class AddedUrlModel {

    int id;
    String name;
    String adress;
    String uniq;
    String isActive;

    public AddedUrlModel(String name, String adress, String uniq, String isActive) {
        this.name = name;
        this.adress = adress;
        this.uniq=uniq;
        this.isActive=isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getUniq() {
        return uniq;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAdress() {
        return adress;
    }

    public String isActive() {
        return isActive;
    }
}
