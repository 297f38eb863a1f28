#!/usr/bin/env bash
# Starts the app on this machine: builds it, then runs start/start/AppStart.kt, which starts the
# backend stand-in and the app from its launcher under Robolectric, and reads commands ("help").
set -e
cd "$(dirname "$0")"
mvn -B -q test-compile < /dev/null
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" \
  org.junit.runner.JUnitCore start.AppStart
