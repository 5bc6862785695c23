#!/usr/bin/env python3
"""Stand-in for a solar charge controller on a serial line (not the real device).

python3 stubs/device.py PATH [addr]: opens a pseudo-terminal, links PATH to it and answers the
frames 55 AA addr func reg lenHi lenLo data... cs (cs = sum of the earlier bytes & 0xFF) from its
own registers, printing each frame it gets.
"""
import datetime, os, select, sys, tty

path = sys.argv[1]
address = int(sys.argv[2], 16) if len(sys.argv) > 2 else 1
# Writable registers and their bytes.
regs = {0x0B: [address], 0x0C: [1], 0x0E: [7, 208], 0x0F: [0, 144], 0x10: [0, 138],
        0x1F: [192, 168, 1, 100], 0x20: [192, 168, 1, 1], 0x21: [1, 246], 0x28: [0],
        0x29: [6, 0], 0x2A: [8, 0], 0x2B: [18, 0], 0x2C: [23, 0], 0x2D: [110],
        0x30: [0, 126], 0x31: [0, 115], 0x32: [5]}
DEFAULTS = [1, 7, 208, 0, 144, 0, 138]
clock_offset = datetime.timedelta(0)
emergency = 0
reset = None  # the day of the last energy reset and today's Wh at that time


def word(v, n):
    return list(int(v).to_bytes(n, "big"))


def value(reg):
    return int.from_bytes(bytes(regs[reg]), "big")


def hourly():
    """Wh of each hour of today: a sun curve up to now, nothing later."""
    now = datetime.datetime.now()
    wh = [max(0, 300 - 50 * abs(h - 12)) if h < now.hour else 0 for h in range(24)]
    wh[now.hour] = max(0, 300 - 50 * abs(now.hour - 12)) * now.minute // 60
    return wh


def work_info():
    battery = 128
    faults = (battery < value(0x2D)) | (battery > value(0x0F)) << 1
    load = 1 if emergency or value(0x28) == 1 else 0
    return (word(185, 2) + word(battery, 2) + word(500, 2) + word(200 * load, 2) + word(250, 2)
            + [load, emergency] + word(faults, 2))


def answer(func, reg, data):
    global clock_offset, emergency, reset
    if func == 1 and reg in regs and len(data) == len(regs[reg]):
        regs[reg] = data
    elif func == 1 and reg == 0x11 and len(data) == 6:
        clock_offset = datetime.datetime(2000 + data[0], *data[1:]) - datetime.datetime.now()
    elif func == 1 and reg == 0x0D:
        reset = (datetime.date.today(), sum(hourly()))
    elif func == 2 and reg in (0x09, 0x0A):
        emergency = 1 if reg == 0x09 else 0
    elif func != 3:
        return None
    if func != 3:
        return []
    if reg in regs:
        return regs[reg]
    if reg == 0x11:
        t = datetime.datetime.now() + clock_offset
        return [t.year % 100, t.month, t.day, t.hour, t.minute, t.second]
    if reg == 0x40:
        return work_info()
    if reg == 0x41:
        today = sum(hourly()) - (reset[1] if reset and reset[0] == datetime.date.today() else 0)
        return word(today, 4) + word(today + (0 if reset else 50000), 4)
    if reg == 0x42:
        return list(b"SC2024A ") + [1, 2] + regs[0x0C]
    if reg == 0x43:
        return DEFAULTS
    if reg == 0x44 and len(data) == 3:
        day = datetime.date(2000 + data[0], data[1], data[2])
        if day == datetime.date.today():
            return word(sum(hourly()), 4)
        return word(1000 + day.toordinal() % 97 * 20 if day < datetime.date.today() else 0, 4)
    if reg == 0x45:
        return sum((word(wh, 2) for wh in hourly()), [])
    return None


def main():
    master, slave = os.openpty()
    tty.setraw(slave)
    if os.path.lexists(path):
        os.remove(path)
    os.symlink(os.ttyname(slave), path)
    print("device %02X on %s" % (address, path), flush=True)
    buf = b""
    while True:
        select.select([master], [], [])
        buf += os.read(master, 1024)
        while len(buf) >= 8:
            if buf[:2] != b"\x55\xaa":
                buf = buf[1:]
                continue
            size = 8 + int.from_bytes(buf[5:7], "big")
            if len(buf) < size:
                break
            frame, buf = buf[:size], buf[size:]
            print(frame.hex().upper(), flush=True)
            if sum(frame[:-1]) & 0xFF != frame[-1] or frame[2] != value(0x0B):
                continue
            data = answer(frame[3], frame[4], list(frame[7:-1]))
            if data is not None:
                reply = list(frame[:5]) + word(len(data), 2) + data
                os.write(master, bytes(reply + [sum(reply) & 0xFF]))


if __name__ == "__main__":
    main()
