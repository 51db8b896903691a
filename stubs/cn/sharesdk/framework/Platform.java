// Stand-in for the ShareSDK, which cannot be had here: the platform a share went to (here always
// Android's own share sheet).
package cn.sharesdk.framework;

public class Platform {
	private String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
