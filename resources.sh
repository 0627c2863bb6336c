#!/usr/bin/env bash
# Run by Maven before compiling: unzips the AARs that Maven copied to target/aars, puts their
# classes where compile and tests see them, links src/main/res with the AARs' res/ by Debian's
# aapt into target/resources.ap_, writes the AARs' R classes to target/r and points Robolectric
# at the manifest and the linked resources.
set -euo pipefail
cd "$(dirname "$0")"
target=$PWD/target
mkdir -p "$target/classes" "$target/r" "$target/test-classes/com/android/tools"
res=() packages=()
for aar in "$target"/aars/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 takes neither <id name=…/> nor a format on an android: attr.
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
            's/<id name=/<item type="id" name=/g; s#</id>#</item>#g; s/(<attr name="android:[^"]*") format="[^"]*"/\1/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    -J "$target/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"
# src/main/java holds the app's own R.
rm -rf "$target/r/co"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=co.za.torvavan.locationtestapp
END
