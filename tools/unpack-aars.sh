#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aars: their classes go into
# target/classes, and Debian's aapt links their resources with the app's into target/resources.ap_
# and writes the library R classes (the app's own R.java is committed and not generated again).
set -euo pipefail
target=$1
base=$(dirname "$target")
work=$target/aar-unpacked
rm -rf "$work" && mkdir -p "$work" "$target/classes" "$target/library-r"
res_args=() packages=()
for aar in "$target"/aars/*.aar; do
  dir=$work/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [[ -f $jar ]] && unzip -q -o "$jar" -d "$target/classes"
  done
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  if [[ -d $dir/res ]]; then
    # aapt 1 reads neither <id name="x"/> nor the android:lStar attribute (API 29 framework).
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i \
      -e 's/<id name="\([^"]*\)"\s*\/>/<item name="\1" type="id"\/>/g' \
      -e 's/<attr name="android:lStar"\/>/<attr format="float" name="android_lStar"\/>/' {} +
    res_args+=(-S "$dir/res")
  fi
done
first=${packages[0]}
extra=$(IFS=:; echo "${packages[*]:1}")
aapt package -f --auto-add-overlay -m -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/resources.ap_" -J "$target/library-r" --custom-package "$first" --extra-packages "$extra"
javac -nowarn -d "$target/classes" $(find "$target/library-r" -name R.java)
