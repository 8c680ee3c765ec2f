#!/usr/bin/env python3
"""Writes src/main/resources/Ctmanmobile.jmm, the resource file Ctmanmobile.loadResources reads.

Layout (big-endian, strings in Java's modified UTF-8 with a two-byte length):
  byte 0; header: byte 0, short design height, short design width, byte bean count,
  int memory demand, UTF start language; int 0;
  sections: UTF name, int length, data; data is UTF strings: an item tag, then the item's
  values, ..., ended by "_EFP"; after the last section the UTF "_EOD".
"""
import struct

HEADER = (208, 176, 1, 0, "en")  # design height, width, bean count, memory demand, start language
SECTIONS = [
    ("_FNT", "_FNT_I", [["strip", "/font.png",
                         "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.,:!?-()/ "]]),
    ("_V", "_V_I", [["en", "English"], ["es", "Espanol"]]),
    ("_C", "_C_I", [["red", "#CC0000"], ["blue", "#0000CC"], ["green", "#008800"], ["ink", "#000000"]]),
    ("_S", "_S_I", [["margin", "4"], ["lineH", "16"]]),
    ("_T", "_T_I", [["hello", "Hello", "Hola"], ["title", "Presentation", "Presentacion"]]),
    ("_T", "_T_I", [["bye", "Goodbye", "Adios"], ["pic", "/photo.png", "/photo.png"]]),
]


def utf(s):
    b = s.encode("utf-8")
    return struct.pack(">H", len(b)) + b


def main():
    out = b"\0" + b"\0" + struct.pack(">hhbi", *HEADER[:4]) + utf(HEADER[4]) + struct.pack(">i", 0)
    for name, tag, items in SECTIONS:
        data = b"".join(utf(tag) + b"".join(utf(v) for v in item) for item in items) + utf("_EFP")
        out += utf(name) + struct.pack(">i", len(data)) + data
    out += utf("_EOD")
    with open("src/main/resources/Ctmanmobile.jmm", "wb") as f:
        f.write(out)


if __name__ == "__main__":
    main()
