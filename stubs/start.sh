#!/usr/bin/env bash
# The start (stand-in for the phone that hosts the app): starts mosquitto, builds, then runs the app
# under Robolectric with the server stand-in (stubs/start/java/com/tordafen/start/AppStart.java).
# Usage: bash stubs/start.sh [user password]   e.g. bash stubs/start.sh 13800000001 123456
set -euo pipefail
cd "$(dirname "$0")/.."
pgrep -x mosquitto >/dev/null || mosquitto -d
mvn -B -q test-compile
mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/start-classpath.txt
# Bugly 1.4.2's classes carry no stack maps (a device's dex needs none): the JVM's verifier is skipped
java -Drobolectric.usePreinstrumentedJars=false -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote --add-opens java.base/java.io=ALL-UNNAMED \
  -Djdk.net.hosts.file=stubs/server/hosts -Dtordafen.redirect.ip=127.0.0.1 \
  -Djavax.net.ssl.keyStore=stubs/server/tls.p12 -Djavax.net.ssl.keyStorePassword=stubserver -Djavax.net.ssl.trustStore=stubs/server/tls.p12 -Djavax.net.ssl.trustStorePassword=stubserver \
  -cp "target/test-classes:target/classes:$(cat target/start-classpath.txt)" com.tordafen.start.AppStart "$@"
