#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class paths, makes R
# and the resource apk with Debian's aapt, and the stub shop server's self-signed certificate.
# $1 = the framework-res.apk that aapt links against.
set -euo pipefail
cd "$(dirname "$0")"
framework=$1
target=target
mkdir -p $target/classes $target/test-classes $target/generated-sources/r $target/assets

res_args=()
packages=()
for aar in $target/aar/*.aar; do
    dir=$target/aar-unpacked/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d $target/classes
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." $target/assets/
done
for aar in $target/aar-test/*.aar; do
    dir=$target/aar-unpacked/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    unzip -q -o "$dir/classes.jar" -d $target/test-classes
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$framework" \
    -J $target/generated-sources/r -F $target/resources.ap_ \
    -S src/main/res "${res_args[@]}" -A $target/assets \
    --extra-packages "$extra"

# The stub shop server's https certificate, for every https host the app names, and the trust store
if [ ! -f $target/stub-keystore.p12 ]; then
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
        -dname CN=shop.example -ext SAN=dns:shop.example,dns:grocer.example,dns:grocery-store.example,dns:localhost \
        -keystore $target/stub-keystore.p12 -storetype PKCS12 -storepass changeit -keypass changeit
    keytool -exportcert -alias stub -keystore $target/stub-keystore.p12 -storepass changeit -file $target/stub.cer
    keytool -importcert -noprompt -alias stub -file $target/stub.cer \
        -keystore $target/stub-truststore.p12 -storetype PKCS12 -storepass changeit
fi
