#!/bin/sh
# Starts the app the way Android would, here under Robolectric: the letters server from stubs/ on
# 127.0.0.1, then the app (src/test/java/com/talrotor/ssapunjab/Launcher.java), which syncs from it
# and saves a picture of its window to target/screen.png; then stops the server it started.
set -e
cd "$(dirname "$0")"
sh setup.sh
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=compile
java -cp "target/classes:$(cat target/classpath.txt)" letters.LettersServer 8765 stubs/letters &
server=$!
trap 'kill $server' EXIT
mvn -B test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
