/*
 * Bean with a nested Config; every class has a public no-arg constructor and a getter and setter
 * per field, so reflective JSON binding can fill it.
 */
package cc.sp.gamesdk.http.response;

/**
 * A game in the "more games" list.
 */
public class GameInfo {

	private String name;
	private String type;
	private String alias;
	/**
	 * config stays null when it is never set, so getConfig().getDownLoadUrl() needs a null check
	 * first.
	 */
	private Config config;

	public GameInfo() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public Config getConfig() {
		return config;
	}

	public void setConfig(Config config) {
		this.config = config;
	}

	/** JSON "config": { "downLoadUrl": ... } */
	public static class Config {
		private String downLoadUrl;

		public Config() {
		}

		public String getDownLoadUrl() {
			return downLoadUrl;
		}

		public void setDownLoadUrl(String downLoadUrl) {
			this.downLoadUrl = downLoadUrl;
		}
	}
}
