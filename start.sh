#!/usr/bin/env bash
# Starts the app with its stand-ins: Robolectric is the host (see README), commands on standard input.
# Arguments go to the JVM, e.g. the stand-ins' camera input: ./start.sh -Dstandin.face=pass
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -ntp -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >&2
V=15-robolectric-14663667-2
exec java "$@" --add-opens java.base/java.util=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Drobolectric.offline=true \
  -Drobolectric.dependency.dir="$HOME/.m2/repository/org/robolectric/android-all/$V" \
  -cp "target/test-classes:target/classes:$(cat target/cp.txt)" org.junit.runner.JUnitCore com.mm.ict.Launcher
