#!/usr/bin/env bash
# Run by Maven (generate-sources) with the build folder as $1. Unpacks the AARs that Maven copied
# to $1/aars: their classes go to the class path (Robolectric's androidx.test AARs to test-libs, on
# the test class path only), their res and manifest packages into R, which Debian's aapt makes.
set -euo pipefail
out=$1
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/classes" "$out/test-libs" "$out/generated-sources/r"
res=(-S "$base/src/main/res")
pkgs=()
for aar in $(find "$out/aars" -name '*.aar' | sort); do
	dir=${aar%.aar}
	if [ ! -d "$dir" ]; then
		mkdir -p "$dir"
		unzip -q -o "$aar" -d "$dir"
		dest=$out/classes
		case $aar in */androidx/test/*) dest=$out/test-libs ;; esac
		if [ -f "$dir/classes.jar" ]; then unzip -qq -o "$dir/classes.jar" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ]; fi
	fi
	if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
	pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" \
	-M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk \
	--extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$out/resources.ap_"
