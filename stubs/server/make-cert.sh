#!/usr/bin/env bash
# Makes the TLS material for StubServer (the stand-in for the app's backend):
#   OUTDIR/server.p12      self-signed RSA 2048 key and certificate (PKCS12, password changeit),
#                          CN=api.example, SAN = every host the app uses + localhost + IP 127.0.0.1
#   OUTDIR/truststore.p12  that certificate as a trusted entry (PKCS12, password changeit)
#   OUTDIR/server.pem      the same certificate in PEM, e.g. for curl --cacert
# Idempotent: does nothing when server.p12 and truststore.p12 both exist already.
# Usage: bash stubs/server/make-cert.sh OUTDIR
set -euo pipefail

if [ $# -ne 1 ]; then
    echo "usage: $0 OUTDIR" >&2
    exit 2
fi
out=$1
if [ -f "$out/server.p12" ] && [ -f "$out/truststore.p12" ]; then
    exit 0
fi
mkdir -p "$out"
rm -f "$out/server.p12" "$out/truststore.p12" "$out/server.pem"

hosts="beta.server.example beta.progress-server.example api.service.example beta.backend.example"
hosts="$hosts beta.journalapp.example api.example beta.example lessons-share.example localhost"
san=""
for h in $hosts; do
    san="${san}dns:${h},"
done
san="${san}ip:127.0.0.1"

keytool -genkeypair -noprompt \
    -alias server -keyalg RSA -keysize 2048 -sigalg SHA256withRSA -validity 3650 \
    -dname "CN=api.example" \
    -ext "SAN=${san}" -ext "EKU=serverAuth" -ext "KU=digitalSignature,keyEncipherment" \
    -storetype PKCS12 -keystore "$out/server.p12" -storepass changeit -keypass changeit

keytool -exportcert -rfc -alias server \
    -keystore "$out/server.p12" -storetype PKCS12 -storepass changeit -file "$out/server.pem"

keytool -importcert -noprompt -alias stub-server -file "$out/server.pem" \
    -storetype PKCS12 -keystore "$out/truststore.p12" -storepass changeit

echo "make-cert.sh: wrote $out/server.p12, $out/truststore.p12 and $out/server.pem"
