#!/usr/bin/env bash
# Runs at Maven's initialize phase: installs Debian's aapt and the framework resources it links
# against when they are missing, then makes the API stand-in's key and trust stores.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi
if [ -f stubs/server/make-keys.sh ]; then
    bash stubs/server/make-keys.sh
fi
