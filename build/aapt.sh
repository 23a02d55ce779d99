#!/usr/bin/env bash
# Run by Maven (generate-sources) from the project folder, after the AARs are copied to target/aars:
# unpacks each AAR, puts its classes where javac and surefire see them, compiles src/main/res with
# the AARs' res through Debian's aapt into target/resources.ap_ and the R classes, and writes the
# file through which Robolectric finds the manifest and resources.
set -euo pipefail
base=$(pwd)
t=$base/target
pkg=com.velrotia.videoringtoneforincommingcall
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=(-S src/main/res)
extra=()
for a in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  unzip -q -o "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$t/classes"
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  # androidx.core's R is the project's own src/main/java/androidx/core/R.java
  if [ -s "$d/R.txt" ] && [ "$p" != androidx.core ]; then extra+=("$p"); fi
done
extras=$(IFS=:; echo "${extra[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  -F "$t/resources.ap_" --custom-package "$pkg" --extra-packages "$extras"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$pkg
PROPS
