#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes into the main or test output) and runs Debian's aapt
# over the app's res/ and every AAR's res/, giving R classes and the resource table Robolectric reads.
set -euo pipefail
target=$1 framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/aar/unpacked" "$target/classes" "$target/aar/test-classes" "$target/generated-sources/r"
res=()
for scope in main test; do
  out=$target/classes; [ $scope = test ] && out=$target/aar/test-classes
  for aar in "$target/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/aar/unpacked/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
      unzip -qo "$aar" -d "$dir"
      [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    fi
    [ $scope = main ] && [ -d "$dir/res" ] && res+=(-S "$dir/res")
  done
done
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$root/src/main/res" "${res[@]}" -A "$root/src/main/assets" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages com.beldavex.majiabao.common:com.beldavex.majiabao.mine:com.beldavex.majiabao.moment:com.beldavex.majiabao.nearby:android.support.compat:android.support.v7.recyclerview:android.support.coordinatorlayout
