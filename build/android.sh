#!/usr/bin/env bash
# The Android steps Maven has no plugin for, run in generate-sources:
# - unpack each AAR that copy-dependencies put in target/aars, merge its classes into
#   target/classes (test-only AARs into target/test-classes) and collect its resources;
# - make R for the app and for each library with resources, and the resource package
#   target/wms.ap_ that Robolectric loads, with aapt;
# - lay out target/src: src/main/java less the files listed under "Not yet built" in README.md.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar" "$T/src" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

res_args=()
packages=()
unpack() { # unpack AAR CLASSES_DIR
  local aar=$1 out=$2 dir
  dir=$T/aar/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
  done
  AAR_DIR=$dir
}
for aar in "$T"/aars/main/*.aar; do
  unpack "$aar" "$T/classes"
  if [ -d "$AAR_DIR/res" ]; then
    # aapt v1 rejects <id name="x"/> (lifecycle 2.6.1): the older spelling means the same.
    { grep -rl '<id name=' "$AAR_DIR/res" || true; } | xargs -r sed -i 's#<id name="\([^"]*\)"[ ]*/>#<item type="id" name="\1"/>#g'
    res_args+=(-S "$AAR_DIR/res")
  fi
  if [ -s "$AAR_DIR/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$AAR_DIR/AndroidManifest.xml" | head -n 1)")
  fi
done
for aar in "$T"/aars/test/*.aar; do
  if [ ! -f "$T/aars/main/$(basename "$aar")" ]; then unpack "$aar" "$T/test-classes"; fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res_args[@]}" \
  -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/wms.ap_"

sed -n '/^<!-- not-built -->$/,/^<!-- \/not-built -->$/p' README.md | grep '^src/' > "$T/not-built.txt" || true
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##') |
while read -r file; do
  if ! grep -qxF "src/main/java/$file" "$T/not-built.txt"; then
    mkdir -p "$T/src/$(dirname "$file")"
    ln -s "$PWD/src/main/java/$file" "$T/src/$file"
  fi
done
