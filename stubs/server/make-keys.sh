#!/usr/bin/env bash
# Makes, when missing, the key store of the stand-in HTTPS server (stubs/server) and the trust store
# the test JVM uses for it: target/stub-keys/server.p12 (self-signed key for the stand-in hosts),
# and trust.p12 (its certificate only). Password "changeit".
set -euo pipefail
root="$(cd "$(dirname "$0")/../.." && pwd)"
dir="${1:-$root/target/stub-keys}"
keytool="${JAVA_HOME:+$JAVA_HOME/bin/}keytool"
if [ -f "$dir/server.p12" ] && [ -f "$dir/trust.p12" ]; then
    exit 0
fi
mkdir -p "$dir"
rm -f "$dir/server.p12" "$dir/trust.p12"
"$keytool" -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=books-api.example" -ext "SAN=dns:books-api.example,dns:secure.payu.in,ip:127.0.0.1" \
    -storetype PKCS12 -keystore "$dir/server.p12" -storepass changeit -keypass changeit
"$keytool" -exportcert -rfc -alias stub -keystore "$dir/server.p12" -storepass changeit \
    | "$keytool" -importcert -noprompt -alias stub -storetype PKCS12 -keystore "$dir/trust.p12" -storepass changeit
