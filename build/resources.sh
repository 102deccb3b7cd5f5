#!/usr/bin/env bash
# Unpacks the AARs that pom.xml copied to target/aar (Maven puts no AAR on a class path) and
# makes the R classes and the resource package (target/resources.ap_) with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
res=(-S src/main/res -S stubs/res)
packages=android.support.wearable
for aar in target/aar/main/*.aar target/aar/test/*.aar; do
    kind=$(basename "$(dirname "$aar")")
    name=$(basename "$aar" .aar)
    if [ "$kind" = test ] && [ -f "target/aar/main/$name.aar" ]; then
        continue
    fi
    classes=target/classes
    [ "$kind" = test ] && classes=target/test-classes
    dir=target/aar/$kind/$name
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -qo "$jar" -x 'META-INF/*' -d "$classes" > /dev/null 2>&1
        fi
    done
    if [ "$kind" = main ]; then
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
    fi
done
# aapt never deletes a stale R.java.
rm -rf target/generated-sources/r
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$packages" -J target/generated-sources/r -F target/resources.ap_
# Robolectric loads the resources named here.
echo "android_resource_apk=$PWD/target/resources.ap_" \
    > target/test-classes/com/android/tools/test_config.properties
