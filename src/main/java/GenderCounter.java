/** Counts the authors or postings of one gender */
public class GenderCounter extends Counter {
	private Gender gender;

	public String getName() {
		return gender.getName();
	}

	public GenderCounter(Gender gender) {
		this.gender = gender;
	}
}
