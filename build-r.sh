#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (classes into target/classes, res to aapt)
# and runs aapt to make R (target/generated-sources/r) and the resource APK for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf target/aar-x target/generated-sources/r
mkdir -p target/aar-x target/classes target/generated-sources/r
res=(-S src/main/res)
pkgs=com.zenvitra:com.zenvitra.baselib
for aar in target/aar/*.aar; do
    d=target/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # the old support library's classes serve Glide 3 only; its resources would clash with androidx
    case "$p" in android.support.*|android.arch.*) continue ;; esac
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -n "$p" ] && pkgs="$pkgs:$p"
done
rm -rf target/classes/META-INF
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$fw" \
    -J target/generated-sources/r -F target/resources.ap_ --extra-packages "$pkgs"
