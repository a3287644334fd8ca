#!/bin/sh
# Starts the stub API server (ApiServer.java, a stand-in for the app's unreachable API hosts) on
# 127.0.0.1:443 in the background, unless it already answers.
# Usage: start.sh [run-dir]   (default: target/stub-api of this project; run as root for port 443)
# Makes in run-dir, once: a self-signed certificate for the host names the app's code uses
# (server.p12, server.cer), truststore.p12 (password changeit) for the tests, and a `hosts` file
# mapping those names to the loopback address (for -Djdk.net.hosts.file). Log: run-dir/server.log.
set -e
here=$(cd "$(dirname "$0")" && pwd)
run=${1:-$here/../../target/stub-api}
mkdir -p "$run"
run=$(cd "$run" && pwd)

# Every host name the app's code names for its APIs and web pages (grep https:// in src/main/java).
names="api.shop.example shop-api.example pos-api.shop.example console.shop.example"

if [ ! -f "$run/server.p12" ] || [ ! -f "$run/truststore.p12" ]; then
    rm -f "$run/server.p12" "$run/server.cer" "$run/truststore.p12"
    san="dns:localhost"
    for n in $names; do san="$san,dns:$n"; done
    keytool -genkeypair -noprompt -alias stub-api -keyalg RSA -keysize 2048 -validity 3650 \
        -dname "CN=shop-api.example" -ext "SAN=$san" \
        -storetype PKCS12 -keystore "$run/server.p12" -storepass changeit -keypass changeit
    keytool -exportcert -rfc -alias stub-api -keystore "$run/server.p12" -storepass changeit \
        -file "$run/server.cer"
    keytool -importcert -noprompt -alias stub-api -file "$run/server.cer" \
        -storetype PKCS12 -keystore "$run/truststore.p12" -storepass changeit
fi

# The JVM reads only this file when -Djdk.net.hosts.file is set, so localhost is listed too.
{
    echo "127.0.0.1 localhost"
    for n in $names; do echo "127.0.0.1 $n"; done
} > "$run/hosts"

# Any HTTP answer over TLS with our certificate counts as "answers" (an unknown path gives 404).
answers() {
    curl -s -o /dev/null --max-time 3 --cacert "$run/server.cer" \
        --resolve shop-api.example:443:127.0.0.1 https://shop-api.example/
}

if answers; then
    echo "stub API server already answers (run dir $run)"
    exit 0
fi

# An earlier stub whose run dir was removed (mvn clean) holds the port with an old certificate.
pkill -f 'api-server/ApiServer.java' 2>/dev/null && sleep 1 || true
nohup java "$here/ApiServer.java" "$run" "$here/users.tsv" >> "$run/server.log" 2>&1 &
echo $! > "$run/server.pid"

i=0
until answers; do
    i=$((i + 1))
    if [ $i -ge 60 ] || ! kill -0 "$(cat "$run/server.pid")" 2>/dev/null; then
        echo "stub API server did not answer; see $run/server.log" >&2
        tail -n 20 "$run/server.log" >&2
        exit 1
    fi
    sleep 0.5
done
echo "stub API server answers on 127.0.0.1:443 (run dir $run, pid $(cat "$run/server.pid"))"
