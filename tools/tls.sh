#!/usr/bin/env bash
# TLS for the backend replacement: a server key for every host name the app names, and a trust store
# holding its certificate (the JVM is given it with -Djavax.net.ssl.trustStore).
# Also <dir>/hosts: stubs/hosts for the JVM; a build folder other than target/ gets a loopback address of
# its own, so that test runs of two build folders start their backends side by side.
# Usage: bash tools/tls.sh <dir> <stubs/hosts>   -> <dir>/server.p12, <dir>/trust.p12 (password changeit), <dir>/hosts
set -euo pipefail
dir=${1:?dir}; pass=changeit
mkdir -p "$dir"; ip=127.0.0.1
[ "$(basename "$(dirname "$dir")")" = target ] || ip=127.0.0.$(( $(cksum <<< "$dir" | cut -d' ' -f1) % 200 + 2 ))
sed "/ localhost$/!s/^127\.0\.0\.1 /$ip /" "${2:?hosts}" > "$dir/hosts"
[ -f "$dir/trust.p12" ] && exit 0
rm -f "$dir/server.p12" "$dir/server.crt"
keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=social.example \
  -ext SAN=dns:social.example,dns:api.example,dns:chat.example,dns:social-app.example,dns:server.example,dns:social-network.example,dns:messenger-host.example,dns:chat-service.example,dns:app-host.example,dns:chatapp.example,dns:social-host.example,dns:snetwork-app.example,dns:messenger.example,dns:snetwork.example,dns:appserver.example,dns:app-server.example,dns:app-backend.example,dns:localhost,ip:127.0.0.1 \
  -storetype PKCS12 -keystore "$dir/server.p12" -storepass $pass -keypass $pass 2>/dev/null
keytool -exportcert -alias backend -keystore "$dir/server.p12" -storepass $pass -rfc -file "$dir/server.crt" >/dev/null 2>&1
keytool -importcert -noprompt -alias backend -file "$dir/server.crt" \
  -storetype PKCS12 -keystore "$dir/trust.p12" -storepass $pass >/dev/null 2>&1
