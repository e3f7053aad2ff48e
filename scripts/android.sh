#!/bin/bash
# Android build steps that Maven has no plugin for.
#   unpack <dir>  puts the classes of every aar and jar in <dir>/libs into <dir>/classes, keeps
#                 each aar's res/ in <dir>/res/<name> and its package in <dir>/packages, and
#                 unpacks the test-only aars in <dir>/test-libs to <dir>/test-libs/<name>.jar
#   aapt <aars> <dir>  makes R for the app, com.pspdfkit and the libraries into <dir>/generated-sources/r,
#                 the resource table <dir>/resources.ap_ and Robolectric's test_config.properties
#   native <dir>  builds the native engine stand-in stubs/native/pdfengine.c into
#                 <dir>/native/libpdfengine.so
set -e
case "$1" in
unpack)
    out=$2
    rm -rf "$out/classes" "$out/res" "$out/packages"
    mkdir -p "$out/classes" "$out/res" "$out/tmp"
    for lib in "$out"/libs/*; do
        name=$(basename "$lib")
        name=${name%.*}
        case "$lib" in
        *.aar)
            rm -rf "$out/tmp/$name"
            unzip -q -o "$lib" -d "$out/tmp/$name"
            for jar in "$out/tmp/$name/classes.jar" "$out/tmp/$name"/libs/*.jar; do
                [ -f "$jar" ] && (cd "$out/classes" && jar xf "$jar")
            done
            if [ -d "$out/tmp/$name/res" ] && [ -n "$(ls -A "$out/tmp/$name/res")" ]; then
                cp -r "$out/tmp/$name/res" "$out/res/$name"
                package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/tmp/$name/AndroidManifest.xml" | head -1)
                echo "$package" >> "$out/packages"
            fi
            ;;
        *.jar)
            (cd "$out/classes" && jar xf "$lib")
            ;;
        esac
    done
    rm -rf "$out/classes/META-INF"
    for lib in "$out"/test-libs/*.aar; do
        name=$(basename "$lib" .aar)
        unzip -q -o -p "$lib" classes.jar > "$out/test-libs/$name.jar"
    done
    ;;
aapt)
    aars=$2
    out=$3
    gen="$out/generated-sources/r"
    rm -rf "$gen"
    mkdir -p "$gen" "$out/test-classes/com/android/tools"
    res=()
    for dir in "$aars"/res/*; do
        res+=(-S "$dir")
    done
    # The support-vector-drawable R is kept as the first commit gives it.
    packages=$(grep -v '^android.support.graphics.drawable$' "$aars/packages" | sort -u | tr '\n' ':')
    # The application id differs from the package of the code, which R takes.
    aapt package -f -m --auto-add-overlay -J "$gen" --custom-package cn.solnero.androidpdfxunjie \
        -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
        -I /usr/share/android-framework-res/framework-res.apk \
        -F "$out/resources.ap_" --extra-packages "${packages}com.pspdfkit"
    cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(cd "$out" && pwd)/resources.ap_
android_custom_package=cn.solnero.androidpdfxunjie
PROPS
    ;;
native)
    out=$2
    jdk=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
    mkdir -p "$out/native"
    gcc -shared -fPIC -O2 -Wall -I "$jdk/include" -I "$jdk/include/linux" \
        -o "$out/native/libpdfengine.so" stubs/native/pdfengine.c
    ;;
esac
