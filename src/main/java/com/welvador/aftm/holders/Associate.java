package com.welvador.aftm.holders;

/**
 * agentCode and name have only getters; both are printed by toString.
 */
public class Associate 
{
    private String agentCode;
    private String username;
    private String Email;
    private String name;
    /**
     * The plain uid when the server sent one; callers fall back to the stored user name.
     */
    private String uid;
	
    public String getAgentCode() {
		return agentCode;
	}
	public String getEmail() {
		return Email;
	}
	public String getUsername() {
		return username;
	}
	public String getName() {
		return name;
	}
	public String getUid() {
		return uid;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	@Override
	public String toString() {
		return "Associate{" +
				"agentCode='" + agentCode + '\'' +
				", username='" + username + '\'' +
				", Email='" + Email + '\'' +
				", name='" + name + '\'' +
				'}';
	}
}
