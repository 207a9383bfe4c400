#!/usr/bin/env bash
# Makes the stand-in backend's TLS key (PKCS12, password "standin") for every host in stubs/server/hosts,
# and a trust store holding its certificate for the app side (-Djavax.net.ssl.trustStore).
#   $1 = ${project.basedir}   $2 = output folder
set -euo pipefail
BASE=$1; OUT=$2; HOSTS=$BASE/stubs/server/hosts
mkdir -p "$OUT"
if [ -f "$OUT/standin.p12" ] && [ "$OUT/standin.p12" -nt "$HOSTS" ]; then exit 0; fi
rm -f "$OUT/standin.p12" "$OUT/truststore.p12" "$OUT/standin.cer"
SAN="ip:127.0.0.1,dns:localhost$(awk '$1 !~ /^#/ && NF > 1 {printf ",dns:%s", $2}' "$HOSTS")"
keytool -genkeypair -keystore "$OUT/standin.p12" -storetype PKCS12 -storepass standin -keypass standin \
  -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in backend" -ext "SAN=$SAN" >/dev/null 2>&1
keytool -exportcert -keystore "$OUT/standin.p12" -storepass standin -alias standin -file "$OUT/standin.cer" >/dev/null 2>&1
keytool -importcert -noprompt -keystore "$OUT/truststore.p12" -storetype PKCS12 -storepass standin \
  -alias standin -file "$OUT/standin.cer" >/dev/null 2>&1
echo "[standin-cert] key and trust store for $(echo "$SAN" | tr ',' '\n' | wc -l) names"
