#!/usr/bin/env bash
# Starts the stand-ins' TLS server (StandIns.java tls) in the background, unless it already answers;
# makes its key and self-signed certificate (stub.p12, also the clients' trust store) if missing.
cd "$(dirname "$0")"
[ -f stub.p12 ] || keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
	-ext SAN=dns:localhost,dns:api.telegram.org,dns:ja3er.com,ip:127.0.0.1 -storetype PKCS12 -keystore stub.p12 -storepass changeit
(exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && exit 0
nohup java StandIns.java tls stub.p12 >tls.log 2>&1 &
for i in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && exit 0; sleep 0.2; done
echo "TLS stand-in did not start:"; cat tls.log; exit 1
