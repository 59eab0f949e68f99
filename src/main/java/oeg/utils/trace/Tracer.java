package oeg.utils.trace;

public class Tracer {
	public static void trace(Object toTrace, int dep) {
		// get stack trace
		Throwable throwable = new Throwable();
		StackTraceElement[] elements = throwable.getStackTrace();
		
		dep = Math.max(0, dep);		// not negative values
		dep = Math.min(elements.length - 1, dep);		// at most the last frame index
		
		StackTraceElement elem = elements[dep];			// frame at the requested depth
		String className = elem.getClassName();
		className = className.replace(".class", "");
		// Without a dot, lastIndexOf gives -1, so the whole name is kept.
		className = className.substring(className.lastIndexOf(".")+1);
		String method = elem.getMethodName();
		int line = elem.getLineNumber();
				
		System.out.println("[" + className + "." + method + "():" + line + "] " + toTrace);			
	}
	
	public static void trace(Object toTrace) {
		// Depth 2 skips both trace frames: 0 is trace(Object,int), 1 is this method, 2 its caller.
		trace(toTrace, 2);
	}

}
