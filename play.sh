#!/usr/bin/env bash
# Builds BrickSmash and starts it in MicroEmulator's phone window, with the stand-ins of stubs/ beside it:
# the score server on 127.0.0.1:20005, stopped again when the window closes, and the silent MIDI synthesizer.
set -e
cd "$(dirname "$0")"
mvn -q package dependency:build-classpath -DskipTests -Dmdep.includeScope=compile -Dmdep.outputFile=target/phone.classpath
cp="$(cat target/phone.classpath):target/test-classes"
java -cp "$cp" ScoreServer &
server=$!
trap 'kill $server' EXIT
java -cp "$cp" -Djavax.sound.midi.Synthesizer=SilentMidiProvider#SilentSynthesizer \
    -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=20005 \
    org.microemu.app.Main --appclasspath target/BrickSmash.jar BrickSmash
