#!/usr/bin/env bash
# Maven's generate-sources step: unpacks the AARs that copy-dependencies put in target/aar (their
# classes into target/classes or, for test ones, target/test-classes), makes R for the app and each
# library with Debian's aapt, and tells Robolectric where the manifest and compiled resources are.
set -euo pipefail
base=$(pwd)
t=$base/target
res=(-S "$base/src/main/res")
pkgs=()
for scope in main test; do
  dest=$t/classes
  [ "$scope" = test ] && dest=$t/test-classes
  mkdir -p "$dest"
  for aar in "$t/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    # test-scope AARs that main has too are on the class path already
    if [ "$scope" = test ] && [ -e "$t/aar/main/${aar##*/}" ]; then continue; fi
    d=${aar%.aar}
    mkdir -p "$d" && (cd "$d" && jar xf "$aar")
    if [ -f "$d/classes.jar" ]; then (cd "$dest" && jar xf "$d/classes.jar"); fi
    [ "$scope" = main ] || continue
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=()
if [ ${#pkgs[@]} -gt 0 ]; then extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")"); fi
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" "${extra[@]}" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$base/src/main/AndroidManifest.xml" "$t/resources.ap_" \
  > "$t/test-classes/com/android/tools/test_config.properties"
