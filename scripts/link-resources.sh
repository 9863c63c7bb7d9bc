#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes, androidx.test's into target/test-classes)
# and links the app's resources with theirs by Debian's aapt into the R classes and target/myorange.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; X=$T/aar-x
rm -rf "$X" "$T/generated-sources/r"; mkdir -p "$X" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=(); pkgs="android.support.v4:io.intercom.android"
for aar in "$T"/aars/*.aar; do
  n=$(basename "$aar" .aar); d="$X/$n"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  out="$T/classes"; case "$n" in androidx.test*) out="$T/test-classes";; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -d "$out" -x "META-INF/*" || [ $? -eq 11 ]; }; done
  case "$n" in androidx.test*) continue;; esac
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" --extra-packages "$pkgs" -F "$T/myorange.ap_"
