#!/usr/bin/env bash
# Maven's generate-sources step (see pom.xml): unpacks each aar's classes into target/classes
# (the test libraries' into target/test-classes),
# makes R for the app and for each aar's package with aapt, and tells Robolectric where the
# manifest and the compiled resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
target=${1:-$root/target}
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aars" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_dirs=(-S "$root/src/main/res")
packages=()
IFS=':' read -ra aars < "$target/aars.txt" || true
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  out=$target/aars/$(basename "$aar" .aar)
  if [ ! -d "$out" ]; then
    mkdir -p "$out"
    unzip -qo "$aar" -d "$out"
    [ -f "$out/classes.jar" ] && unzip -qo "$out/classes.jar" -d "$target/classes" -x 'META-INF/*'
    for jar in "$out"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'
    done
  fi
  if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
    res_dirs+=(-S "$out/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)")
  fi
done

# the test libraries' aars (Robolectric's androidx.test) go to the test classes only
IFS=':' read -ra test_aars < "$target/test-aars.txt" || true
for aar in "${test_aars[@]}"; do
  [[ -n "$aar" && ":$(cat "$target/aars.txt"):" != *":$aar:"* ]] || continue
  unzip -qo "$aar" classes.jar -d "$target/aars/test"
  unzip -qo "$target/aars/test/classes.jar" -d "$target/test-classes" -x 'META-INF/*'
done

extra=$(IFS=':'; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" "${res_dirs[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  ${extra:+--extra-packages "$extra"}

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.telnevex.apps.android.ashramonline
PROPS
