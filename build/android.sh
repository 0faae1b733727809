#!/usr/bin/env bash
# Does for Maven what Gradle's Android plugin would: unzips each AAR's classes onto the class path
# and compiles src/main/res with the AARs' resources through Debian's aapt 1 into the resource apk
# that Robolectric reads. Usage: android.sh main|test TARGET_DIR
set -euo pipefail
mode=$1
target=$2
unpack() { # aar, class folder
    local dir="$target/aar-x/$(basename "$1" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    return 0
}
if [ "$mode" = test ]; then
    for aar in "$target"/aars/test/*.aar; do
        [ -f "$target/aars/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
    done
    exit 0
fi
gen="$target/generated-sources/r"
rm -rf "$gen" && mkdir -p "$gen" "$target/classes"
res=()
packages=()
for aar in "$target"/aars/main/*.aar; do
    unpack "$aar" "$target/classes"
    dir="$target/aar-x/$(basename "$aar" .aar)"
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    if [ -d "$dir/res" ]; then
        # aapt 1 knows neither android:lStar (API 31) nor the <id name="x"/> shorthand.
        find "$dir/res" -name '*.xml' -exec sed -i -e 's#<attr name="android:lStar"/>##g' \
            -e 's#android:lStar="[^"]*"##g' -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --min-sdk-version 21 --target-sdk-version 35 \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$gen" -F "$target/resources.ap_"
# The hand-written R.java keeps its place (res/values/public.xml pins its ids).
rm "$gen/com/ixvotix/app/R.java"
