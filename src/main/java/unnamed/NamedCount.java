/*
 * Mutable pair of a name and an integer count. The no-argument constructor leaves name null and
 * count zero.
 */
package unnamed;

public class NamedCount {
	public String name;
	public int count;
	
	
	public NamedCount(){
		super();
		count=0;
	}
	
	public NamedCount(String name,int count){
		super();
		this.name=name;
		this.count=count;
	}
	
	public String getName() {
		return name;
	}
	public int getCount() {
		return count;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
	
}
