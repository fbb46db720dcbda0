#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AAR libraries, makes R for the app and
# every library with Debian's aapt, packs the resources, puts each library's classes.jar on the class
# path, and writes the config Robolectric reads. Usage: tools/aapt.sh [OUT_DIR] (default target).
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=${1:-$root/target}
classes=${CLASSES_DIR:-$out/classes}
rm -rf "$out/aars" "$out/generated-sources/r"
mkdir -p "$out/aars" "$out/generated-sources/r" "$classes" "$out/test-classes/com/android/tools"
res_args=() packages=()
for aar in "$out"/aar-files/*.aar; do
  name=$(basename "$aar" .aar); dir="$out/aars/$name"
  unzip -q -o "$aar" -d "$dir"
  case "$name" in monitor|espresso-idling-resource) continue;; esac   # test class path only
  [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$classes" -x 'META-INF/*' >/dev/null 2>&1 || true
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 does not know <id name="x"/> in values files
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -A "$root/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" --extra-packages "$extra"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.oblero.empresslite
CONF
