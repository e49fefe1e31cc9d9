#!/bin/sh
# Run by Maven in generate-sources: puts each AAR's classes.jar on the class path (main AARs into
# target/classes, the tests' own into target/test-classes), links the app's and the AARs'
# resources with Debian's aapt into R.java and a resources APK, and writes the
# test_config.properties through which Robolectric reads that APK.
set -e
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/assets" "$T/aar/x"
RES=""
PACKAGES=""
for aar in "$T"/aar/main/*.aar "$T"/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    case "$aar" in
        */test/*) [ -f "$T/aar/main/$name.aar" ] && continue; dest="$T/test-classes" ;;
        *) dest="$T/classes" ;;
    esac
    x="$T/aar/x/$name"
    rm -rf "$x"
    unzip -qo "$aar" -d "$x"
    [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d "$dest"
    if [ "$dest" = "$T/classes" ] && [ -d "$x/res" ]; then
        RES="$RES -S $x/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)
        PACKAGES="$PACKAGES${PACKAGES:+:}$pkg"
    fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res $RES \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.apk" \
    --extra-packages "$PACKAGES"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_resource_apk=$T/resources.apk
android_custom_package=com.norrelor.ltgtvbox
EOF
