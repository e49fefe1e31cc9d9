/*
 * Lets the user type a query and lists, in a vertical RecyclerView, the channels from the app-wide
 * ListData list whose names contain it. One list object, filters, is handed to SearchAdapter at
 * creation and is then cleared and refilled in place after every edit. Because of this the adapter
 * always sees the current matches without being rebuilt. A focus listener on the search field
 * hides the soft keyboard once the field loses focus.
 */
package com.norrelor.ltgtvbox.Search;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norrelor.ltgtvbox.M3U.M3UItem;
import com.norrelor.ltgtvbox.R;
import com.norrelor.ltgtvbox.Utils.ListData;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity {

    RecyclerView rcv;
    EditText edtSearch;
    TextView infoTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        infoTv = findViewById(R.id.infoTv);
        edtSearch = findViewById(R.id.edtSearch);
        rcv = findViewById(R.id.recyclerView);

        // Starts empty, so nothing is listed until the first edit. The adapter keeps this same
        // reference, which is why the filtering below mutates it instead of assigning a new list.
        List<M3UItem > filters = new ArrayList<>();
        final SearchAdapter adapter = new SearchAdapter(this,filters);
        rcv.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rcv.setLayoutManager(layoutManager);

        edtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only a loss of focus gets past this check, so in practice leaving the field
                // hides the keyboard and gaining focus does nothing here.
                if (!hasFocus) {
                    if (v == edtSearch) {
                        if (hasFocus) {
                            InputMethodManager inputMethodManager =
                                    (InputMethodManager) SearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.showSoftInput(edtSearch, InputMethodManager.SHOW_FORCED);
                        } else {
                            InputMethodManager imm = (InputMethodManager) SearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
                        }
                    }
                }
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Matching is a case-insensitive substring test: typing "news" keeps "BBC News"
                // because both sides are lowercased. An empty query keeps every item with a
                // non-null name, since any string contains the empty string. Items with a null
                // name are never listed.
                filters.clear();
                for (M3UItem item : ListData.getInstance().getList()) {
                    String name = item.getChannelName();
                    if (name != null && name.toLowerCase().contains(editable.toString().toLowerCase())) {
                        filters.add(item);
                    }
                }
                // The list changed in place, so the adapter must be told to rebind every row;
                // without this the RecyclerView keeps showing stale rows.
                adapter.notifyDataSetChanged();
            }
        });
    }

}
