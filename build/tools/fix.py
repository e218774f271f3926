#!/usr/bin/env python3
"""Fixpoint for build/excluded-sources.txt, run from the project root.
  python3 build/tools/fix.py                 # exclude files that fail to compile until the build compiles
  python3 build/tools/fix.py --retry REGEX   # first take the listed files matching REGEX back in, then the same
  python3 build/tools/fix.py --all           # take every listed file back in, then the same (slow: ~6 rounds)
Prints, per round, the files it had to leave out. Logs in /tmp/fix-<dir>-<n>.log."""
import re,subprocess,sys,os,time
ROOT=os.getcwd(); LIST=ROOT+'/build/excluded-sources.txt'; SRC=ROOT+'/build/app/target/src/'
tag=os.path.basename(ROOT)
lines=[l.rstrip('\n') for l in open(LIST)]
if len(sys.argv)>1 and sys.argv[1]=='--retry':
    rx=re.compile(sys.argv[2]); lines=[l for l in lines if not rx.search(l)]
elif len(sys.argv)>1 and sys.argv[1]=='--all':
    lines=[l for l in lines if l.startswith('#') or not l.strip()]
open(LIST,'w').write(''.join(l+'\n' for l in lines))
it=0
while True:
    it+=1; t=time.time()
    r=subprocess.run(['mvn','-B','-o','compile','-pl','build/app','-am'],cwd=ROOT,capture_output=True,text=True)
    log=r.stdout+r.stderr
    open('/tmp/fix-%s-%d.log'%(tag,it),'w').write(log)
    if 'BUILD SUCCESS' in log: print('BUILD COMPILES after round',it); break
    bad=set(m.group(1)[len(SRC):] for m in re.finditer(r'^\[ERROR\] (?:e: )?(?:file://)?('+re.escape(SRC)+r'[^:\[ ]+\.(?:java|kt))',log,re.M))
    if not bad: print('errors that name no source file; see /tmp/fix-%s-%d.log'%(tag,it)); sys.exit(1)
    ex=set(l.strip() for l in open(LIST)); new=[]; stub=[]
    for b in sorted(bad):
        if os.path.exists(ROOT+'/src/main/java/'+b):
            if 'src/main/java/'+b not in ex: new.append('src/main/java/'+b)
        else: stub.append(b)
    if stub: print('ERRORS IN stubs/ (not excluded, fix them):',stub)
    if not new: print('nothing left to exclude; see /tmp/fix-%s-%d.log'%(tag,it)); sys.exit(1)
    with open(LIST,'a') as f:
        for p in new: f.write(p+'\n')
    print('round',it,'left out',len(new),':',' '.join(p[len('src/main/java/'):] for p in new)[:3000],'(%.0fs)'%(time.time()-t),flush=True)
