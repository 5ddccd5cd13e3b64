#!/bin/bash
# Build step run by Maven in generate-sources: unpacks the classes of each AAR in target/aar into
# target/classes and compiles the app's resources with those of the AARs into target/resources.ap_,
# with R for the app and for each AAR package that has resources.
set -e
out=target/aar-unpacked
mkdir -p "$out" target/classes target/generated-sources/r
res=()
packages=()
for aar in target/aar/*.aar; do
    dir="$out/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d target/classes -x 'META-INF/*' || [ $? -eq 11 ]
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F target/resources.ap_
