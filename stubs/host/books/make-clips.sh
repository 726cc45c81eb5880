#!/usr/bin/env bash
# Speaks every [text, clip] of the book descriptions (*.json here) into clips/ as small MP3s
# (16 kHz mono, 16 kbit/s): English clips (_en) with espeak-ng's English voice, the others with its
# Mandarin voice. Needs Debian's espeak-ng and lame.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p clips
python3 - *.json <<'PY' | while IFS=$'\t' read -r clip text; do
import json, sys
for path in sys.argv[1:]:
    for page in json.load(open(path))["pages"]:
        for block in page["blocks"]:
            for key in ("eng", "cha", "exp"):
                if key in block:
                    print(block[key][1] + "\t" + block[key][0])
PY
    voice=cmn; [[ $clip == *_en.mp3 ]] && voice=en
    espeak-ng -v "$voice" -s 150 -w /tmp/clip.wav "$text"
    lame --quiet -m m --resample 16 -b 16 /tmp/clip.wav "clips/$clip"
done
