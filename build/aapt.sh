#!/usr/bin/env bash
# Android build steps Maven lacks: unpacks the AARs (classes into target/classes or target/test-classes,
# res and assets aside), links every resource with Debian's aapt into R.java and target/resources.ap_,
# and writes the test_config.properties that Robolectric's binary resources mode reads.
set -eu
cd "$(dirname "$0")/.."
T=${1:-$PWD/target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar/x" "$T/generated-sources/r" "$T/merged-assets"
mkdir -p "$T/aar/x" "$T/generated-sources/r" "$T/merged-assets" "$T/classes" "$T/test-classes/com/android/tools"
cp -r src/main/assets/. stubs/src/main/assets/. "$T/merged-assets/" 2>/dev/null || true

res=() pkgs=()
# dependents before dependencies: their resources override
order="material iconics-views iconics-core fontawesome-typeface google-material-typeface community-material-typeface sdp-android
appcompat appcompat-resources"
for aar in $(ls "$T"/aar/main/*.aar | awk -v order="$order" '{n=split(order,o," "); r=n+1
  for(i=1;i<=n;i++) if ($0 ~ "/"o[i]"-[0-9][^/]*$") r=i; printf "%03d %s\n", r, $0}' | sort | cut -d" " -f2); do
  d="$T/aar/x/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/merged-assets/"
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$T"/aar/test/*.aar; do
  [ -e "$T/aar/main/$(basename "$aar")" ] && continue
  d="$T/aar/x/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/test-classes"
done

aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I "$FRAMEWORK" -J "$T/generated-sources/r" \
  -A "$T/merged-assets" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/merged-assets
android_custom_package=com.draneren.safariwebbrowser
PROPS
