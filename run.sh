#!/usr/bin/env bash
# Starts Love SMS: builds it if needed, starts the stand-in ad server in the background on the port
# that LoveSMS.jad's Ad-Server names, and opens the app in MicroEmulator's phone window.
set -eu
cd "$(dirname "$0")"
if [ ! -f target/classpath.txt ] || [ -n "$(find pom.xml src stubs -newer target/classpath.txt)" ]; then
  mvn -q -DskipTests test-compile org.apache.maven.plugins:maven-dependency-plugin:3.8.1:build-classpath \
    -Dmdep.outputFile=target/classpath.txt
fi
# The stand-ins (target/test-classes) come before the MicroEmulator jars.
cp="target/test-classes:target/classes:$(cat target/classpath.txt)"
port=$(sed -n 's|^Ad-Server: http://127.0.0.1:\([0-9]*\)/.*|\1|p' LoveSMS.jad)
java -cp "$cp" AdServer "$port" &
trap 'kill $!' EXIT
java -cp "$cp" org.microemu.app.Main --propertiesjad LoveSMS.jad MyMsgStoreMidlet
