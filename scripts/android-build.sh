#!/usr/bin/env bash
# Android part of the Maven build (phase generate-sources): rewrites support-library AARs to AndroidX with
# Jetifier, unpacks every AAR's classes onto the class paths and links all resources with Debian's aapt into R
# classes and target/resources.ap_, then tells Robolectric where the manifest and resources are.
# Arguments: the app package, then Jetifier's class path (from exec-maven-plugin).
set -euo pipefail
pkg=$1 jetifier_cp=$2
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-aar-classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aars"

# The AARs in Maven's resolution order, which is also the resource priority order. The classes of test-only ones
# go to test-aar-classes, on Surefire's class path but off the folder that it scans for tests.
IFS=: read -r -a main_aars < "$target/aars-main.txt" || true
IFS=: read -r -a all_aars < "$target/aars-test.txt" || true
java -cp "$jetifier_cp" "$base/scripts/Jetify.java" "$target/jetified" "${all_aars[@]}" > "$target/aars-used.txt"
mapfile -t aars < "$target/aars-used.txt"

res_args=() packages=()
for i in "${!aars[@]}"; do
    aar=${aars[$i]} name=$(basename "${all_aars[$i]}" .aar)
    dir=$target/aars/$name
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    classes=$target/test-aar-classes
    [[ " ${main_aars[*]} " == *" ${all_aars[$i]} "* ]] && classes=$target/classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$pkg
PROPS
