#!/usr/bin/env bash
# Installs Debian's aapt (v1) and android-framework-res if they are missing.
# Idempotent; safe to call from CI (.ci/run) and from Maven (exec-maven-plugin).
set -euo pipefail
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
if command -v aapt >/dev/null 2>&1 && [ -f "$FRAMEWORK_RES" ]; then
  exit 0
fi
SUDO=""
if [ "$(id -u)" -ne 0 ]; then SUDO="sudo"; fi
export DEBIAN_FRONTEND=noninteractive
$SUDO apt-get update -qq
$SUDO apt-get install -y -qq --no-install-recommends aapt android-framework-res
command -v aapt >/dev/null
[ -f "$FRAMEWORK_RES" ]
