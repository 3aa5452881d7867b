// Stand-in for the Umeng push SDK (the push service can't be had): keeps the device's push tags.
package com.umeng.message.tag;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TagManager {
	private final Set<String> tags = new LinkedHashSet<String>();

	public synchronized Result add(String... newTags) throws Exception {
		for (String tag : newTags) {
			if (tag != null && tag.trim().length() > 0) {
				tags.add(tag.trim());
			}
		}
		return new Result("ok", tags.size());
	}

	public synchronized List<String> list() throws Exception {
		return new ArrayList<String>(tags);
	}

	public static class Result {
		public final String status;
		public final int count;

		public Result(String status, int count) {
			this.status = status;
			this.count = count;
		}

		@Override
		public String toString() {
			return "status:" + status + ", tags:" + count;
		}
	}
}
