#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, patches their resources for Debian's aapt 1,
# puts their classes into target/classes, and builds R and the resource apk with aapt.
set -euo pipefail
target=$1 framework=$2 base=$3
cd "$target/aar"
if [ ! -e .unpacked ]; then
  for aar in */*.aar; do (cd "$(dirname "$aar")" && unzip -qo "$(basename "$aar")"); done
  rm -rf */res/*-v3?
  find . -path '*/res/values*' -name '*.xml' -exec perl -0pi -e '
    s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
    s/<attr format="[^"]*" name="android:/<attr name="android:/g;
    s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="$1"/g;
    s/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g;
    s/<dimen name="([^"]*)">([0-9.]+%)<\/dimen>/<item name="$1" type="dimen" format="fraction">$2<\/item>/g' {} +
  find . -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -exec perl -pi -e 's/="\@id\//="\@+id\//g' {} +
  mkdir -p "$target/classes"
  for jar in */classes.jar */libs/*.jar; do [ -e "$jar" ] && unzip -qo "$jar" -d "$target/classes"; done
  touch .unpacked
fi
out=$target/resources.ap_
if [ -e "$out" ] && [ -z "$(find "$base/pom.xml" "$base/src/main/AndroidManifest.xml" "$base/src/main/res" -newer "$out" | head -1)" ]; then
  exit 0
fi
args=() packages=()
for dir in */; do
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(perl -ne 'print $1 if /package="([^"]+)"/' "$dir/AndroidManifest.xml")")
  fi
done
rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${args[@]}" "${assets[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$out"
