/*
 * Keeps a sorted, duplicate-free array of URL objects ordered by URL.compareTo, with every public
 * method synchronized on the instance. Lookups and insertions binary-search with find, then
 * compare the probed entry once more to tell a match from an insertion point. Each added URL gets
 * this hierarchy's schema and location, with fragment, query and params cleared.
 */
package jhl.apps.html;

final public class Hierarchy {

	int size = 0;
	URL[] urls;
	public String location;
	public String schema;


	public Hierarchy () {
		urls = new URL[ 5 ];
		location = "";
		schema = "";
	}


	synchronized public void add (URL url) {
		// An empty list takes the URL at slot 0 directly, because find needs at least one entry to
		// probe.
		if (size==0) {
			urls[0] = url;
			++size;
			url.schema = schema;
			url.location = location;
			url.fragment = "";
			url.query = "";
			url.params = "";
			return;
		}
		int index = find( url );
		int cmp = url.compareTo( urls[ index ] );
		if (cmp==0) {
			return;
		}
		// For entries [A, C] and new B, find probes 0 then 1 and returns 1; B is less than C, so
		// it goes in at 1 and C shifts to 2.
		if (cmp> 0) {
			++index;
		}
		ensureCapacity();
		int n = size - index;
		if (n> 0) {
			System.arraycopy( urls, index, urls, index + 1, n );
		}
		urls[ index ] = url;
		++size;
		url.schema = schema;
		url.location = location;
		url.fragment = "";
		url.query = "";
		url.params = "";
	}


	synchronized public void remove (int index) {
		if (size==0) {
			return;
		}
		int n = size - index - 1;
		if (n> 0) {
			System.arraycopy( urls, index+1, urls, index, n );
		}
		urls[--size] = null;
	}


	synchronized public void remove (URL url) {
		if (size==0) {
			return;
		}
		int index = find( url );
		if (url.compareTo( urls[ index ] ) != 0) {
			return;
		}
		int n = size - index - 1;
		if (n> 0) {
			System.arraycopy( urls, index+1, urls, index, n );
		}
		urls[--size] = null;
	}


	synchronized public int getSize () {
		return size;
	}


	synchronized public URL get (int index) {
		return (index< 0 || index>=size) ? null : urls[ index ];
	}


	synchronized public URL get (URL url) {
		if (size==0) {
			return null;
		}
		int index = find( url );
		URL url2 = urls[ index ];
		return (url.compareTo( url2 ) == 0) ? url2 : null;
	}


	synchronized public boolean inList (URL url) {
		if (size==0) {
			return false;
		}
		int index = find( url );
		if (url.compareTo( urls[ index ] ) != 0) {
			return false;
		}
		return true;
	}


	/**
	 * Grows by five slots when full, and runs before the shift so copying into index + 1 has room.
	 */
	private void ensureCapacity () {
		if (size>=urls.length) {
			URL[] urls2 = new URL[ size + 5 ];
			System.arraycopy( urls, 0, urls2, 0, size );
			urls = urls2;
		}
	}


	// Binary search over the sorted list; returns the matching index,
	// or the last probed index when no entry compares equal.
	private int find (URL url) {
		// lo and hi are exclusive bounds, so each probe stays within 0 to size - 1; callers must
		// ensure size is at least 1.
		int hi = size;
		int lo = -1;
		while(true) {
			int index = (hi + lo)>> 1;			
			int cmp = url.compareTo( urls[ index ] );
			if (cmp==0) {
				return index;
			}
			if (cmp< 0) {
				hi = index;
			}
			else {
				lo = index;
			}
			if (lo >= hi - 1) {
				return index;
			}
		}

	}


}
