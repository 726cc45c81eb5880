#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files, puts their classes on the class path
# (target/classes) and makes R and target/resources.ap_ with Debian's aapt.
# Argument: the build directory (target).
set -euo pipefail
target=${1:-target}
aars=$target/aar-files
unpacked=$target/aar
rdir=$target/generated-sources/r
mkdir -p "$unpacked" "$target/classes" "$rdir" "$target/assets"

res_args=()
packages=(xyh.lordetra.extprovision.publicmod xyh.lordetra.extprovision.clickread
          xyh.lordetra.extprovision.sievebook xyh.lordetra.extprovision.ssound)
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
        done
    fi
    # aapt 1 rejects these two next to support-compat 28; their R comes from the same attributes.
    case "$name" in
        androidx.core.core|androidx.lifecycle.lifecycle-runtime) ;;
        *) [ -d "$dir/res" ] && res_args+=(-S "$dir/res") ;;
    esac
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    -A "$target/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$rdir" -F "$target/resources.ap_" \
    --extra-packages "$extra"
