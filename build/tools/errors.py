#!/usr/bin/env python3
"""Show the errors each file would have if EVERY source file were in the build (run from the project root).
  python3 build/tools/errors.py [REGEX]     # REGEX filters the files shown (path under src/main/java)
Round 1 compiles everything: Kotlin errors. Failing .kt files are left out (only for this run) until Kotlin
compiles; then javac reports every Java file's errors. Errors that only name a class/package that exists in
the tree (so it is only left out) are marked [cascade]; the rest are the file's own errors to fix.
Leaves build/excluded-sources.txt as it was. Output also in /tmp/errors-<dir>.txt"""
import re,subprocess,sys,os
ROOT=os.getcwd(); LIST=ROOT+'/build/excluded-sources.txt'; SRC=ROOT+'/build/app/target/src/'
tag=os.path.basename(ROOT); rx=re.compile(sys.argv[1] if len(sys.argv)>1 else '.')
orig=open(LIST).read()
known=set()
for r in ('src/main/java','stubs'):
    for d,_,fs in os.walk(os.path.join(ROOT,r)):
        for f in fs:
            if f.endswith(('.java','.kt')): known.add(f.rsplit('.',1)[0])
        rel=os.path.relpath(d,os.path.join(ROOT,r))
        if rel!='.': known.add(rel.replace('/','.')); known.add(os.path.basename(d))
errs={}
try:
    kt_out=set(l for l in orig.splitlines() if '.2.' in l)
    for rnd in range(8):
        open(LIST,'w').write(''.join(l+'\n' for l in sorted(kt_out)))
        r=subprocess.run(['mvn','-B','-o','compile','-pl','build/app','-am'],cwd=ROOT,capture_output=True,text=True)
        log=r.stdout+r.stderr
        ms=list(re.finditer(r'^\[ERROR\] (?:e: )?('+re.escape(SRC)+r'([^:\[ ]+\.(kt|java)))(?::\s*\(|:\[)(\d+)[,:\s]+(\d+)\)?\]?\s*(.*)((?:\n\[ERROR\]\s+(?:symbol|location):.*)*)',log,re.M))
        kts=set(); javas=False
        for m in ms:
            f=m.group(2); msg=(m.group(6)+' '+' '.join(x.strip() for x in m.group(7).replace('[ERROR]','').split('\n') if x.strip())).strip()
            errs.setdefault(f,set()).add((int(m.group(4)),msg))
            if f.endswith('.kt'): kts.add('src/main/java/'+f)
            else: javas=True
        if not kts - kt_out or javas or 'BUILD SUCCESS' in log: break
        kt_out|=kts
finally:
    open(LIST,'w').write(orig)
out=[]
for f in sorted(errs):
    if not rx.search(f): continue
    own=[];casc=0
    for line,msg in sorted(errs[f]):
        if msg.strip() in ('cannot find symbol',) or re.match(r'package [\w.]+ does not exist$',msg) and any(l==line and 'symbol' in x for l,x in errs[f]): continue
        m=re.search(r"(?:Unresolved reference '(\w+)'|symbol:\s+(?:class|variable|package)\s+([\w.]+)|package ([\w.]+) does not exist)",msg)
        name=m and (m.group(1) or m.group(2) or m.group(3))
        if name and (name in known or name.split('.')[-1] in known): casc+=1; continue
        own.append('  %d: %s'%(line,msg[:220]))
    if own or casc: out.append('%s: %d own, %d cascade\n%s'%(f,len(own),casc,'\n'.join(own)))
txt='\n'.join(out); open('/tmp/errors-%s.txt'%tag,'w').write(txt); print(txt[:60000])
