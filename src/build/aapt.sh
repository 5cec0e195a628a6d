#!/usr/bin/env bash
# The Android build steps Maven can't do itself. Run by exec-maven-plugin in generate-sources,
# from the project's base directory, after maven-dependency-plugin copied the AAR files:
#   target/aar/*.aar       the app's AARs (compile/runtime scope, transitive ones included)
#   target/aar-test/*.aar  test-only AARs (Robolectric needs androidx.test:monitor's classes)
# 1. each AAR is unzipped to target/aar/<name>/; its classes.jar (+ libs/*.jar) is extracted
#    into target/classes (test AARs: target/test-classes), so javac, surefire and Robolectric
#    see the library classes;
# 2. one aapt run compiles app + library resources into target/resources.ap_ and writes
#    R.java for the app and for every library package (--extra-packages), with the same ids.
set -euo pipefail
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
GEN=target/generated-sources/r
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "$tool missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

# $1 = folder of .aar files, $2 = where their classes go; prints "<res dir> <package>" per AAR
explode() {
  local aar dir jar
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
    rm -f "$2/META-INF/MANIFEST.MF"
    echo "$dir/res $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)"
  done
}

explode target/aar-test target/test-classes >/dev/null
res_args=()
pkgs=()
lib_assets=()
while read -r res pkg; do
  if [ -d "$res" ]; then res_args+=(-S "$res"); fi
  # library assets (e.g. the date picker's font) are packaged with the app's, as Android builds do
  if [ -n "$(ls -A "${res%/res}/assets" 2>/dev/null)" ]; then lib_assets+=(-A "${res%/res}/assets"); fi
  pkgs+=("$pkg")
done < <(explode target/aar target/classes)
extra=$(IFS=:; echo "${pkgs[*]}")

rm -rf "$GEN"
mkdir -p "$GEN"
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
set -x
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" "${assets[@]}" "${lib_assets[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F target/resources.ap_
