#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts the classes of the AndroidX and other AARs on
# the class paths, then lets Debian's aapt make R and the resource package from src/main/res and the
# AARs' res, and tells Robolectric where they are.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/aar-res" "$t/generated-sources/r"

unpack() { # aar, classes dir, res dir name
  local tmp; tmp=$(mktemp -d)
  unzip -qo "$1" -d "$tmp"
  for j in "$tmp"/classes.jar "$tmp"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  if [ -n "${3:-}" ] && [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
    rm -rf "$t/aar-res/$3"; mv "$tmp/res" "$t/aar-res/$3"
    # aapt 1 reads neither <id name=".."/>, nor format= on android: attrs, nor "@id/" before the id,
    # nor android:lStar (API 31; its R field is made below from the app-namespace lStar)
    find "$t/aar-res/$3" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
      -e 's/(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"/\1/g' \
      -e 's/<attr format="[^"]*" (name="android:[^"]*")/<attr \1/g' \
      -e '/<attr name="android:lStar"\/>/d' {} +
    find "$t/aar-res/$3" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    if [ -s "$tmp/R.txt" ]; then
      sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1 >> "$t/aar-res/.packages"
    fi
  fi
  rm -rf "$tmp"
}

stamp="$t/classes/.aars-unpacked"
if [ ! -f "$stamp" ] || [ -n "$(find "$t/aars" -name '*.aar' -newer "$stamp")" ]; then
  rm -f "$t/aar-res/.packages"
  for a in "$t"/aars/main/*.aar; do unpack "$a" "$t/classes" "$(basename "$a" .aar)"; done
  for a in "$t"/aars/test/*.aar; do
    [ -f "$t/aars/main/$(basename "$a")" ] || unpack "$a" "$t/test-classes" ""
  done
  touch "$stamp"
fi

args=()
[ -d "$base/src/main/res" ] && args+=(-S "$base/src/main/res")
for d in "$t"/aar-res/*/; do args+=(-S "$d"); done
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
# The sources' own library packages that name an R of their own get one too
own=cj.mobile:com.ll.core.rule:com.seldenix.ssp.ad:com.umeng.socialize.core
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  "${args[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$(sort -u "$t/aar-res/.packages" | paste -sd: -):$own" -F "$t/resources.ap_"

find "$t/generated-sources/r" -name R.java -exec sed -i -E \
  's/^( *)public static final int ColorStateListItem_lStar = ([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' {} +

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.callebex.gameaccelerater
PROPS
