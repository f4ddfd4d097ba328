#!/usr/bin/env bash
# Build step (called by Maven): unpacks the AARs that Maven copied to target/aar, their classes into
# target/classes (test-scope ones into target/test-classes), and links all resources with aapt.
set -e
cd "$(dirname "$0")"
res=; pkgs=; mkdir -p target/aar/x
for aar in target/aar/main/*.aar target/aar/test/*.aar; do
    d=target/aar/x/$(basename "$aar" .aar)
    case $aar in
        */main/*) out=target/classes ;;
        *) [ -f "target/aar/main/$(basename "$aar")" ] && continue; out=target/test-classes ;;
    esac
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
    if [ $out = target/classes ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
        res="$res -S $d/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
    fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
    -J target/generated-sources/r -F target/resources.ap_
