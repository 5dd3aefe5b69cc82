#!/usr/bin/env python3
"""Lists the built Activities, Services, Receivers and Providers (target/classes) that the manifest doesn't declare.

  python3 build/components.py     (after mvn compile)
"""
import os, re, struct, sys, zipfile

TOP = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
ROOTS = {'android/app/Activity': 'activity', 'android/app/Service': 'service',
         'android/content/BroadcastReceiver': 'receiver', 'android/content/ContentProvider': 'provider'}


def header(data):
    # this_class, super_class and access flags of a class file
    n = struct.unpack('>H', data[8:10])[0]
    pool, i, k = [None] * n, 10, 1
    while k < n:
        t = data[i]
        if t == 1:
            ln = struct.unpack('>H', data[i + 1:i + 3])[0]
            pool[k] = data[i + 3:i + 3 + ln].decode('utf-8', 'replace'); i += 3 + ln
        elif t == 7:
            pool[k] = ('class', struct.unpack('>H', data[i + 1:i + 3])[0]); i += 3
        elif t in (8, 16, 19, 20):
            i += 3
        elif t in (3, 4, 9, 10, 11, 12, 17, 18):
            i += 5
        elif t in (5, 6):
            i += 9; k += 1
        elif t == 15:
            i += 4
        else:
            raise ValueError(t)
        k += 1
    acc, this, sup = struct.unpack('>HHH', data[i:i + 6])
    name = lambda x: pool[pool[x][1]] if x else None
    return acc, name(this), name(sup)


def main():
    supers, flags = {}, {}
    cp = [l.strip() for l in open(os.path.join(TOP, 'target/aars/classpath.txt')) if l.strip()]
    for j in cp:
        try:
            with zipfile.ZipFile(j) as z:
                for n in z.namelist():
                    if n.endswith('.class') and not n.startswith('META-INF'):
                        acc, this, sup = header(z.read(n))
                        supers.setdefault(this, sup)
        except Exception:
            pass
    own = {}
    base = os.path.join(TOP, 'target/classes')
    for d, _, fs in os.walk(base):
        for f in fs:
            if f.endswith('.class'):
                acc, this, sup = header(open(os.path.join(d, f), 'rb').read())
                supers[this] = sup
                own[this] = acc
    manifest = open(os.path.join(TOP, 'src/main/AndroidManifest.xml')).read()
    declared = set(re.findall(r'android:name="([^"]+)"', manifest))
    declared = {('com.huawei.fastapp' + x if x.startswith('.') else x) for x in declared}
    for c in sorted(own):
        if own[c] & 0x0400 or own[c] & 0x0200 or not own[c] & 0x0001:   # abstract, interface, not public
            continue
        k, seen = c, 0
        while k and k not in ROOTS and seen < 40:
            k, seen = supers.get(k), seen + 1
        if k in ROOTS:
            fq = c.replace('/', '.')
            if fq not in declared:
                print(ROOTS[k] + '\t' + fq)


if __name__ == '__main__':
    main()
