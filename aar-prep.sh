#!/bin/bash
# Makes the AARs that maven-dependency-plugin copied to target/aars/{main,test} usable by plain Maven:
# each classes.jar (+ libs/*.jar) is unzipped into target/classes (test-scope AARs: target/test-classes);
# aapt compiles the app's res and assets + every AAR's res into R.java and one resource apk;
# com/android/tools/test_config.properties points Robolectric at that apk.
set -euo pipefail
B=$(cd "${1:-.}" && pwd); T=$B/target; GEN=$T/generated-sources/r
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
rm -rf "$GEN"; mkdir -p "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
res=(); pkgs=()
for scope in main test; do
  out=$T/classes; [ $scope = main ] || out=$T/test-classes
  for a in "$T"/aars/$scope/*.aar; do
    [ -f "$a" ] || continue
    d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
    done
    if [ $scope = main ]; then
      if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
      pkgs+=("$(pkg "$d/AndroidManifest.xml")")
    fi
  done
done
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${res[@]}" -A "$B/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$GEN" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=$(pkg "$B/src/main/AndroidManifest.xml")
P
