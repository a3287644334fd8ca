#!/usr/bin/env bash
# Puts the classes of every AAR dependency on the class path (target/classes) and runs Debian's aapt
# once over the app's and the AARs' resources: it writes one R per package and the resource package
# (target/resources.ap_) that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
x=$target/aar-x
framework=/usr/share/android-framework-res/framework-res.apk
# App packages whose code reads R.
app_packages=cn.synerel.dw.bluetoothprinterlib:com.lordefen.commonbase:com.lordefen.commonsdk:com.lordefen.webcomponent:com.lordefen.webrouter:com.sollenex.loginmodule:com.sollenex.minemodule:com.sollenex.splashmodule:com.sollenex.homemodule

mkdir -p "$x" "$target/classes" "$target/generated-sources/r"
res_args=()
packages=$app_packages
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$x/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        if [ "$name" = com.alibaba.arouter-api-1.5.2 ]; then
            # ARouter is built on the support library: rewrite it to androidx, as a Gradle build's
            # jetifier does.
            [ -f "$target/jetifier.cp" ] || mvn -q -f build/jetifier/pom.xml dependency:build-classpath \
                -Dmdep.outputFile="$PWD/$target/jetifier.cp"
            java -cp "$(cat "$target/jetifier.cp")" build/Jetify.java "$dir/classes.jar" "$dir/classes-androidx.jar"
            mv "$dir/classes-androidx.jar" "$dir/classes.jar"
        fi
        [ -f "$dir/classes.jar" ] && { unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && { unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
        done
        if [ -d "$dir/res" ]; then
            # aapt 10 knows neither aapt2's <id name=".."/> nor a format on an android: attr.
            find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
                -e 's|<id name="([^"]+)"\s*/>|<item type="id" name="\1"/>|g' \
                -e 's|(<attr[^>]*name="android:[^"]+")\s+format="[^"]*"|\1|g' \
                -e 's|<attr\s+format="[^"]*"\s+(name="android:[^"]+")|<attr \1|g' {} +
        fi
    fi
    if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages=$packages:$pkg
    fi
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$framework" --extra-packages "$packages" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
