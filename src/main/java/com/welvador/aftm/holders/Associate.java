package com.welvador.aftm.holders;

/**
 * agentCode has only a getter and name has no accessor here, yet both are printed by toString.
 */
public class Associate 
{
    private String agentCode;
    private String username;
    private String Email;
    private String name;
	
    public String getAgentCode() {
		return agentCode;
	}
	public String getEmail() {
		return Email;
	}
	public String getUsername() {
		return username;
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
