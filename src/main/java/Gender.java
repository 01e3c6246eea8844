/** Gender of an author, as told by the first name; one shared object each */
public class Gender {
	public static final Gender MALE = new Gender("Male");
	public static final Gender FEMALE = new Gender("Female");
	/* First name used for both */
	public static final Gender BOTH = new Gender("Ambiguous");
	public static final Gender UNKNOWN = new Gender("Unknown");

	private String name;

	public String getName() {
		return name;
	}

	private Gender(String name) {
		this.name = name;
	}
}
